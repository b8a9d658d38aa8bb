/*
 * Builds random passwords with SecureRandom, drawing each character from digits, lowercase or
 * uppercase ASCII letters.
 */
package com.zalrilio.feapp.util;

import java.security.SecureRandom;

public class Generator {
    public static final int DEFAULT_PASSWORD_LENGTH = 8;

    private static final SecureRandom RANDOM = new SecureRandom();

    //generate random password of length nLength from digits and lower/upper case letters
    public static String genPassword( int nLength ){
        // A negative nLength makes the array allocation throw NegativeArraySizeException.
        char[] pw = new char[nLength];
        int c = (int)'0';
        int  r = 0;
        for ( int i=0 ; i < nLength; i++ )
        {
            // The character class is chosen first with equal odds, so each digit is likelier than
            // each letter.
            r = RANDOM.nextInt( 3 );
            switch( r ) {
                case 0 : c = (int)'0' + RANDOM.nextInt( 10 ); break;
                case 1 : c = (int)'a' + RANDOM.nextInt( 26 ); break;
                case 2 : c = (int)'A' + RANDOM.nextInt( 26 ); break;
            }
            pw[i] = (char)c;
        }
        return new String( pw );
    }
}

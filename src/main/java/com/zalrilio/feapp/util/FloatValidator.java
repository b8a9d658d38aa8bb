/*
 * Checks that a String field holds a float within an inclusive range, by default 0 to
 * Float.MAX_VALUE. validate returns null when valid, otherwise a message passed through RS.T.
 */
package com.zalrilio.feapp.util;

import com.zalrilio.feapp.ui.RS;

public class FloatValidator implements Validator {

float min = 0f;
float max = Float.MAX_VALUE;

  public FloatValidator(){
    this(0f, Float.MAX_VALUE);
  }

  public FloatValidator(float min, float max){
      this.min = min;
      this.max = max;
  }

  public void setRange(float min, float max){
      this.min = min;
      this.max = max;
  }

  public String validate(String key, Object fieldValue){
    // fieldValue must be a String; the cast happens outside the try, so another type throws
    // ClassCastException.
    if( !NumberUtils.isFloat((String)fieldValue) ){
      return RS.T("Invalid decimal number: ")+ fieldValue;
    }
    try{
        float val = (new Float((String)fieldValue)).floatValue();
        if( val < min )
          return RS.T("Value must be greater than ") + min;

        if( val > max )
          return RS.T("Value must be smaller than ") + max;
    }catch( Throwable err ){
      return RS.T("Invalid number: ") + fieldValue;
    }
    return null;
  }
}

/*
 * Login subclass that exposes the inherited login value under the name user and adds a count of
 * remaining password days.
 */
package com.zalrilio.model;

public class UserLogin extends Login
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles of this
     * class.
     */
    private static final long serialVersionUID = 6947197326949230412L;
    private int     nPasswordRemainingDay;

    public String getUser()
    {
        return getLogin();
    }

    public void setUser(String u)
    {
        setLogin(u);
    }
    
    public int getPasswordRemainingDay()
    {
        return nPasswordRemainingDay;	
    }
    
    public void setPasswordRemainingDay(int i)
    {
         nPasswordRemainingDay = i;	
    }
    
    /**
     * Delegates to Login; the remaining-day count is private to this class and takes no part in
     * equality.
     */
    public boolean equals(Object o)
    {
        return super.equals(o);
    }
}

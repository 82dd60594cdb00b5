/*
 * Holds the single identifier for an array resource, as one integer constant.
 */
package com.ads.gromore;

public final class R$array
{
    private R$array() {}
    
    public static final int anythink_random_answers = 2130903040;
}

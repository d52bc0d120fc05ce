/*
 * Process-wide registry of cookie names: one shared instance holds a mutable set that callers add
 * to, remove from or clear, and reads get a copy.
 */
package com.brivitra.patientengagement.core.mychartweb;

import java.util.HashSet;
import java.util.Set;

public class CookieWhiteListManager
{
    private static final CookieWhiteListManager instance = new CookieWhiteListManager();

    private final Set<String> cookies = new HashSet<>();

    private CookieWhiteListManager() { }

    public static CookieWhiteListManager getInstance() { return instance; }

    public void addCookie(String name)
    {
        cookies.add(name);
    }

    public void removeCookie(String name)
    {
        cookies.remove(name);
    }

    public void clearCookies()
    {
        cookies.clear();
    }

    public Set<String> getCookies()
    {
        // A fresh copy, so later changes to the registry don't alter a set already handed out.
        return new HashSet<>(cookies);
    }
}

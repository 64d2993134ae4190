/*
 * Maps each sign-in method to the lowercase name stored for it, and back again.
 */
package com.pelverix.android.common;

/**
 * How the current user signed in.
 */
public enum AuthType {
    NEXTPEER("nextpeer"),
    FACEBOOK("facebook");

    private final String name;

    AuthType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Searches the constants in order; a null or unknown name gives null, not an exception.
     */
    static AuthType fromName(String name) {
        for (AuthType type : values()) {
            if (type.name.equals(name))
                return type;
        }
        return null;
    }
}

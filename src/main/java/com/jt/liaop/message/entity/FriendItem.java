/*
 * Friend list row sorted by name, with a section header letter taken from the name's first
 * character.
 */
package com.jt.liaop.message.entity;

import com.jt.liaop.data.model_new.UserEntity;

public class FriendItem implements Comparable {
    public UserEntity user;
    public int sortOrder;
    public String name;

    @Override
    public int compareTo(Object o) {
        return compareByName((FriendItem) o);
    }

    public int compareByName(FriendItem another) {
        // Names whose uppercased first character passes isLetter sort before those that fail;
        // otherwise plain case-sensitive String order applies. An empty name throws here.
        int result = (int) another.name.toUpperCase().charAt(0);
        int result1 = (int) name.toUpperCase().charAt(0);
        if (isLetter((char) result) && !isLetter((char) result1)) {
            return 1;
        } else if (!isLetter((char) result) && isLetter((char) result1)) {
            return -1;
        } else {
            return name.compareTo(another.name);
        }
    }

    private boolean isLetter(char result1) {
        boolean b = (int) result1 >= 65 && (int) result1 <= 97;
        return b;
    }

    public String getSectionLetter() {
        String letter = "#";
        // Tests the raw first character, then returns it uppercased, or "#" when it fails.
        if (isLetter(name.charAt(0))) {
            letter = name.toUpperCase().substring(0, 1);
        }
        return letter;
    }
}

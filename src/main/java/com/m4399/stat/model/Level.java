/*
 * Four ordered levels, each carrying an int from 0 to 3; findByValue maps an int back, for example
 * 2 to THIRD and 4 to null.
 */
package com.m4399.stat.model;

public enum Level {
    /**
     * 第一级
     */
    FIRST(0),
    /**
     * 第二级
     */
    SECOND(1),
    /**
     * 第三级
     */
    THIRD(2),
    /**
     * 第四级
     */
    FOURTH(3);
    /**
     * The switch in findByValue must stay in step with these constructor values.
     */
    private final int value;

    Level(int value) {
        this.value = value;
    }


    public static Level findByValue(int value) {
        Level level;
        switch (value) {
            case 0:
                level = FIRST;
                break;
            case 1:
                level = SECOND;
                break;
            case 2:
                level = THIRD;
                break;
            case 3:
                level = FOURTH;
                break;
            default:
                level = null;
                break;
        }
        return level;
    }

    public int getValue() {
        return value;
    }
}

// Replacement for the ReYun SDK's constants: the two business types its reports go to.
package com.reyun.common;

public class ReYunConst {
    public enum BusinessType {
        Game, Track
    }
}

/*
 * Names the four backend environments; toString gives each one's label, equal to its constant
 * name.
 */
package com.mivaro.aiheadsethm.commonlib.config;

public enum Env {
    SIT("SIT"), PRE("PRE"), XZPRE("XZPRE"), PRD("PRD");

    private String env;

    private Env(String env) {
        this.env = env;
    }

    @Override
    public String toString() {
        return env;
    }
}

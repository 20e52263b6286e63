/*
 * Wraps TokenGenerator with algorithm 0, mode 0 and no time-derived seeds, and only returns token
 * codes once both setSeed and setBaseTime have been called through its overrides, which record
 * that fact before delegating.
 */
package com.rsa.securidlib.support;

/**
 * Token generator that enforces seed and base time configuration checks.
 */
public class GuardedTokenGenerator extends TokenGenerator {
    private boolean seedSet;
    private boolean baseTimeSet;

    /**
     * Public default constructor.
     */
    public GuardedTokenGenerator() {
        super();
        // Algorithm 0 sends getTokenCode to computeDisplayCode.
        this.setAlgorithm(0);
        this.setTimeDerivedSeeds(false);
        this.setMode(0);
        this.seedSet = false;
        this.baseTimeSet = false;
    }

    @Override
    public void setBaseTime(IsoTime when) {
        this.baseTimeSet = true;
        super.setBaseTime(when);
    }

    @Override
    public void setSeed(byte[] bytes) {
        this.seedSet = true;
        super.setSeed(bytes);
    }

    @Override
    public String getTokenCode(int offset) {
        // The seed is checked first, so with neither set the seed message is thrown.
        if (!this.seedSet) {
            throw new IllegalArgumentException("Token seed has not been set yet");
        } else if (!this.baseTimeSet) {
            throw new IllegalArgumentException("Token base time has not been set yet");
        } else {
            return super.getTokenCode(offset);
        }
    }
}

package com.sytera.gdxutils.transitions;

/**
 * Runs its DelayedCode once its duration has passed; changes nothing before that. A duration of 0
 * runs the code on the next update.
 */
public class CodeOnEndOfTransition extends Transition {

    /**
     * Run once from end(), after the last update and never before.
     */
    private final DelayedCode code;

    public CodeOnEndOfTransition(DelayedCode code) {
        this.code = code;
    }

    @Override
    protected void apply(float amount) {
    }

    @Override
    protected void end() {
        code.codeToRun();
    }
}

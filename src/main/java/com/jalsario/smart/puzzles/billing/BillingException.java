/*
 * Checked exception that carries a message for failures in the billing code.
 */
package com.jalsario.smart.puzzles.billing;

final class BillingException extends Exception {
    private static final long serialVersionUID = 1L;

    public BillingException(String msg) {
        super(msg);
    }
}

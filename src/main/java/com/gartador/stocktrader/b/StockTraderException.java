/*
 * Checked exception that keeps its own copy of the message, so getMessage returns null when the
 * no-argument constructor is used.
 */
package com.gartador.stocktrader.b;

public final class StockTraderException extends Exception {

    private String message;

    public StockTraderException() {
        super();
    }

    public StockTraderException(String message) {
        super(message);
        this.message = message;
    }

    @Override
    public final String getMessage() {
        return message;
    }
}

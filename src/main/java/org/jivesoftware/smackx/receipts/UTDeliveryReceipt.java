package org.jivesoftware.smackx.receipts;

/**
 * The receipt elements of the urn:xmpp:receipts namespace as the app uses them, in the order of
 * the MessageDeliveryReceiptsExtension type codes (RECEIVED 0, REQUEST 1, SENT 2, READ 3, FAILED 4),
 * so a constant's ordinal is the type code of the extension that carries it. Each constant also
 * holds the delivery status a stored message takes when that receipt arrives (Message.STATE_*).
 * The constant names are the element names, so valueOf(element name) finds the receipt.
 */
public enum UTDeliveryReceipt {
    /** Delivered to the other party's device. */
    received(3),
    /** Asks the receiver for receipts; it carries no new state. */
    request(0),
    /** Accepted by the server. */
    sent(1),
    /** Seen by the other party. */
    read(4),
    /** Could not be delivered. */
    failed(9);

    private final int intValue;

    UTDeliveryReceipt(int intValue) {
        this.intValue = intValue;
    }

    /**
     * The delivery status (Message.STATE_*) that this receipt stands for.
     */
    public int getIntValue() {
        return intValue;
    }

    /**
     * The receipt type code that tells the sender a message reached the given delivery status,
     * e.g. 3 (delivered) gives 0 (received) and 4 (read) gives 3 (read). A status with no receipt
     * gives -1, for which MessageDeliveryReceiptsExtension writes nothing.
     */
    public static int getOrdinalFromValue(int value) {
        for (UTDeliveryReceipt receipt : values()) {
            if (receipt.intValue == value) {
                return receipt.ordinal();
            }
        }
        return -1;
    }
}

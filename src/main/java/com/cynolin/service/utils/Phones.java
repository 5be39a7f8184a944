/*
 * Holds two phone-number strings, real and premium, which IdentifyUser fills and then encrypts or
 * decrypts in place; either may be null.
 */
package com.cynolin.service.utils;

public class Phones {

    private String real = null;
    private String premium = null;

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public String getPremium() {
        return premium;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    @Override
    public String toString() {
        // Prints both fields as stored, which means ciphertext if called after encryption.
        return "real:[" + real + "] premium:[" + premium + "] ";
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof Phones) {
            Phones phones = (Phones) obj;
            result =
                    (
                            (phones.getReal() != null && phones.getReal().equals(getReal())) ||
                                    (phones.getReal() == null && getReal() == null)
                    ) &&
                            (
                                    (phones.getPremium() != null && phones.getPremium().equals(getPremium())) ||
                                            (phones.getPremium() == null && getPremium() == null)
                            );
        } else {
            result = super.equals(obj);
        }
        return result;
    }

}

/*
 * Groups the messages and calls for one contact and totals the credits they used. addMessage
 * creates the list on first use, appends, and recomputes the total, so credits matches the sum
 * after every add. setMessages and setCredits skip that recomputation, so afterwards the stored
 * total is whatever was last set until computeCredits runs. getMessagesDetail counts calls against
 * other messages and builds two lines of text.
 */
package com.cynolin.account.data.creditshistory;

import android.content.Context;

import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CreditsHistoryItem {

    private List<Message> messages;

    /**
     * Cached total read by getCredits, and refreshed only by computeCredits or setCredits.
     */
    private int credits;

    private Contact contact;

    public CreditsHistoryItem(Contact contact) {
        this.contact = contact;
    }

    @DebugLog
    public void addMessage(Message message) {
        if(messages==null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        computeCredits();
    }

    @Override
    public String toString() {
        return "[CreditsHistoryItem : "+credits+" credits, to "+contact.getName()+", "+messages.size()+" messages ]";
    }

    @DebugLog
    public int computeCredits() {
        // Reset before summing so repeated calls do not accumulate; messages using 2 and 3 credits
        // give 5 each time.
        credits = 0;
        if(messages!=null && !messages.isEmpty()) {
            for(Message message : messages){
                credits += message.getCreditsUsed();
            }
            return credits;
        } else {
            return credits;
        }
    }

    @DebugLog
    public String getMessagesDetail(Context context) {

        int messagesNumber = 0;
        int callsNumber = 0;
        // A null or empty list leaves both counts at 0, and the text is still built.
        if(messages!=null && !messages.isEmpty()) {
            for (Message message : messages) {
                if (message.isCall()) {
                    callsNumber++;
                } else {
                    messagesNumber++;
                }
            }
        }
        return getMessageDetails(context,messagesNumber,callsNumber);
    }

    @DebugLog
    private String getMessageDetails(Context context, int messagesNumber, int callsNumber){
        // Three messages and one call give "3 " plus the messages label, a newline, then "1 " plus
        // the calls label.
        return messagesNumber+" "+context.getString(R.string.messages)+"\n"+callsNumber+" "+context.getString(R.string.calls);
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}

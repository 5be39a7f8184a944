/*
 * Drives a fixed scripted exchange and sends every reply through listener, so setListener must run
 * before either respond method. respond(String) counts its calls: the first gets a retry prompt,
 * the second switches to choice mode with choices, and every later call gets the closing line,
 * because replyCount is never reset.
 */
package com.cynolin.conversationsystem.assistant;

public abstract class Assistant {

    public AssistantListener listener;

    /**
     * NAME and AVATAR are static and not final, so one value is shared by all instances and
     * subclasses.
     */
    public static String NAME = "Assistant";
    public static String AVATAR = "http://media.example/avatars/assistant-team.png";

    public void setListener(final AssistantListener listener) {
        this.listener = listener;
    }

    public String getName() {
        return NAME;
    }

    public String getAvatar() {
        return AVATAR;
    }

    public String getFirstMessage() {
        return "Hola :)";
    }

    public void respond(String message) {
        replyCount++;
        if(replyCount==1){
            listener.sendAssistantMessage("Try again");
        }else if(replyCount==2){
            listener.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, choices);
            listener.sendAssistantMessage("What will it be?");
        }else {
            listener.sendAssistantMessage("It's finished now");
        }

    }

    private int replyCount = 0;

    String[] choices = new String[]{"One", "Two"};

    /**
     * choiceNumber indexes choices, so only 0 or 1 is valid. The answer mode returns to TEXT
     * before the reply is sent.
     */
    public void respond(int choiceNumber) {
        listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
        listener.sendAssistantMessage("You chose "+choices[choiceNumber]+", well done");
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setConnectionStatus(int connectionStatus) {

    }
}

package com.cynolin.service.callback;

/**
 * Callbacks from XMPPService (and the listeners and managers working for it) to the screens that
 * are bound to it. A screen registers itself through XMPPService.appConnect and is called on the
 * thread that produced the event, so an implementation that touches views must post to the UI
 * thread itself.
 */
public interface ServiceListener {

    /**
     * Connection state of the given network changed from previousStatus to connectionStatus.
     */
    void serviceConnectionStatus(int networkType, int connectionStatus, int previousStatus);

    void statusCall(int code);

    void setVirtualGoodsList(String list, String tytle, String url);

    /**
     * Chat state (composing, paused...) of responder, as the ordinal of its ChatState.
     */
    void stateChanged(String responder, int state);

    void presenceChanged(String responder, int presenceType);

    void setStunEstimation(double estimation);

    void setEnergy(String credits);

    void costEnergyForSendSMS(String appKey);

    void setDataVcard(boolean hasError, boolean dataSaved, boolean loadAvatar, boolean isSetData, boolean avatarChanged);

    void setVirtualGoodsPurchasedList(String list);

    void purchasedVirtualGoods(boolean hasError, int errorCode);

    void redeemVouchersResult(boolean hasError, int errorCode, String codeSent, float energyWin);

    void setAchievementList(String responder, String data, String type);

    void setMaxCallSMS(String responder, boolean hasError, String typeStatusCall, String statusCall, int maxCall, String typeStatusSMS, String statusSMS, int maxSMS);

    void setAchievementInfo(String responder, String data);

    void setAchievementWin(String responder);
}

/*
 * Carries an integer message type between parts of the app. The second constructor also replaces
 * the default request string.
 */
package com.priviren.oceanfishery.fish.Model;

/**
 * 消息传递Model
 */

public class EventMsg {
    public EventMsg(int msgType){
        this.msgType = msgType;
    }

    /**
     * A null second argument overwrites the default with null.
     */
    public EventMsg(int msgType, String friendRequest){
        this.msgType = msgType;
        this.friendRequest = friendRequest;
    }


    private int msgType;
    /**
     * Only the one-argument constructor leaves this default in place.
     */
    private String friendRequest = "friendRequest";
    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

}

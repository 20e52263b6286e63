/*
 * Receiver that the socket manager reports to: parsed socket events arrive through receive, and
 * history pages through updateMessagesList, alongside queries about the connection state and a
 * context.
 */
package com.daldadex.messenger.manager;

import android.content.Context;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Model;

import java.util.List;

public interface ChatCallback {
    public boolean isConnected();
    public boolean isConnecting();
    public void setConnecting(boolean connecting);

    void receive(String key, Model result);

    public void reconnect();

    void updateMessagesList(List<ChatMessage> list, boolean isError, boolean getMore);

    void verifyTimeout(ChatMessage msg);

    public Context getContext();
}

/*
 * Collects the activity, chat callback and model parameters through chained setters.
 * createSocketManager then builds a Socket.IO socket from the parameters' socket URL and wraps it
 * in a DefaultSocketManager, whose network flag comes from NetworkUtils at build time.
 * setModelParams must be called before createSocketManager, because both the socket URL and the
 * DAO are taken from it.
 */
package com.daldadex.messenger.manager;

import android.app.Activity;

import com.daldadex.messenger.dao.ChatMessageDAO;
import com.daldadex.messenger.dao.network.NetworkUtils;
import com.daldadex.messenger.entity.ModelParams;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class SocketManagerBuilder {

	private Activity activity;
	private ChatCallback chatCallback;
	private ChatMessageDAO chatMessageDAO;
	private ModelParams modelParams;

	public SocketManagerBuilder setActivity(Activity context){
		this.activity = context;
		return this;
	}

	public SocketManagerBuilder setChatCallback(ChatCallback chatCallback){
		this.chatCallback = chatCallback;
		return this;
	}

	private Socket getSocket(){
		try {
			return IO.socket(modelParams.getSocketUrl());
		} catch (URISyntaxException e) {
			// A malformed socket URL surfaces as an unchecked IllegalArgumentException that wraps
			// the URISyntaxException.
			throw new IllegalArgumentException(e);
		}
	}

	public SocketManagerBuilder setModelParams(ModelParams modelParams){
		this.modelParams = modelParams;
		return this;
	}

	public SocketManager createSocketManager(){
		if(chatMessageDAO == null){
			chatMessageDAO = new ChatMessageDAO(activity, modelParams);
		}

		// Network availability is sampled once here, so later changes must be pushed in through
		// deviceHasNetwork.
		return new DefaultSocketManager(chatCallback, getSocket(), activity, modelParams, NetworkUtils.isAvailable(activity));
	}

}

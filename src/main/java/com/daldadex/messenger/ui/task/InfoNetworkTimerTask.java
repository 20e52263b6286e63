/*
 * Periodic check that runs only while the fragment has an activity and the device reports a
 * network. It then passes showMessage the no-infrastructure text, with a flag that is true when
 * the socket is not connected.
 */
package com.daldadex.messenger.ui.task;

import com.daldadex.messenger.dao.network.NetworkUtils;
import com.daldadex.messenger.ui.ChatFragment;
import com.norlevik.activity.R;

import java.util.TimerTask;

public class InfoNetworkTimerTask extends TimerTask{
	
	private final ChatFragment fragment;
	
	public InfoNetworkTimerTask(ChatFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run(){
		if(this.fragment != null){
			if(this.fragment.getActivity() != null){
				boolean isConnectedFlag = NetworkUtils.isAvailable(this.fragment.getActivity());

				// A missing socket manager counts as not connected.
				boolean isConnected = this.fragment.getSocketManager() != null
						&& this.fragment.getSocketManager().isConnected();

				// Without a device network nothing is called, so the message is left as it was.
				if(isConnectedFlag){
					this.fragment.showMessage(this.fragment.getString(R.string.no_infra_connection_available), !isConnected);
				}
			}
		}
	}
}

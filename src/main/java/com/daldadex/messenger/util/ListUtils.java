/*
 * Linear searches over lists of messages and events that return the index of a match or
 * Const.INVALID_NUMBER. Each one scans from the last element back to the first, so when several
 * entries match, the highest index is returned. When nothing matches, the loop leaves i at -1,
 * which equals INVALID_NUMBER, so the null-argument path and the not-found path both give -1. The
 * list itself must not be null.
 */
package com.daldadex.messenger.util;

import android.text.TextUtils;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.Event;

import java.util.List;

public class ListUtils {

	public static int findIndexOnList(List<ChatMessage> list, ChatMessage message) {

		int i;
		ChatMessage arrayMessage;
		boolean igual = false;

		if (message == null) {
			return Const.INVALID_NUMBER;
		}

		for (i = list.size() - 1; i > -1; i--) {

			arrayMessage = list.get(i);

			// Message ids are compared only when both are non-empty; otherwise client control
			// values are compared, and if either of those is empty this element cannot match.
			if (TextUtils.isEmpty(arrayMessage.getMsgId()) || TextUtils.isEmpty(message.getMsgId())) {

				// Se nao existe a comparacao sera feita pelo Client Control
				if (!TextUtils.isEmpty(arrayMessage.getClientControl()) && !TextUtils.isEmpty(message.getClientControl())) {
					igual = arrayMessage.getClientControl().equals(message.getClientControl());
				}

			} else {
				// Compara pelo ID
				igual = arrayMessage.getMsgId().equals(message.getMsgId());
			}

			if (igual) {
				break;
			}
		}

		return i;
	}

	public static int findEventOnList(List<Event> list, Event event) {

		int i;
		Event listEvent;
		boolean igual = false;

		if (event == null) {
			return Const.INVALID_NUMBER;
		}

		for (i = list.size() - 1; i > -1; i--) {

			listEvent = list.get(i);

			// Compara pelo Client Control
			if (!TextUtils.isEmpty(listEvent.getClientControl()) && !TextUtils.isEmpty(event.getClientControl())) {
				igual = listEvent.getClientControl().equals(event.getClientControl());
			}

			if (igual) {
				break;
			}
		}

		return i;
	}

	public static int findEventOnListByEvent(List<Event> list, Event event) {

		int i;
		Event listEvent;
		boolean igual = false;

		if (event == null) {
			return Const.INVALID_NUMBER;
		}

		for (i = list.size() - 1; i > -1; i--) {

			listEvent = list.get(i);

			// Compara pelo evento e pelo conteudo
			if (!TextUtils.isEmpty(listEvent.getEvent()) && !TextUtils.isEmpty(event.getEvent())&&
					!TextUtils.isEmpty(listEvent.getJsonString())) {
				igual = listEvent.getEvent().equals(event.getEvent()) &&
						listEvent.getJsonString().equals(event.getJsonString());
			}

			if (igual) {
				break;
			}
		}

		return i;
	}

	public static int findIndexOnListByType(List<ChatMessage> list, String msg) {

		int i;
		ChatMessage message;

		if (TextUtils.isEmpty(msg)) {
			return Const.INVALID_NUMBER;
		}

		for (i = list.size() - 1; i > -1; i--) {

			message = list.get(i);

			// Calling equals on msg, which is known to be non-empty, means a null message type
			// simply fails to match.
			if (msg.equals(message.getType())) {
				break;
			}
		}

		return i;
	}
}

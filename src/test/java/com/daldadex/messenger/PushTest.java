package com.daldadex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldadex.messenger.push.GcmIntentManager;
import com.daldadex.messenger.server.ChatServer;
import com.daldadex.messenger.ui.ChatMainActivity;
import com.daldadex.messenger.util.Const;
import com.norlevik.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GCM push broadcast goes to the manifest's GcmBroadcastReceiver, which starts
 * GcmIntentManager; the service shows the chat notification (id 10, opening ChatMainActivity) and
 * leaves the chat pending for the next entry into the app; the push's delivery receipt reaches the
 * chat server (the replacement, on the app's address) on "/notification".
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushMostraNotificacaoDoChat() throws Exception {
		ChatServer server = ChatServer.start(ChatServer.PORTA_PADRAO);
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(app.getPackageName());
		push.putExtra("message", "Nova mensagem do atendimento");
		push.putExtra("hash", "00039053344705");
		push.putExtra("hash_id", "m-41");
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();

		Intent servico = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentManager.class.getName(), servico.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentManager.class, servico).create().handleIntent();

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Const.Push.NOTIFICATION_ID);
		assertEquals("Nova mensagem do atendimento", shadowOf(n).getContentText());
		Intent abre = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatMainActivity.class.getName(), abre.getComponent().getClassName());
		assertTrue(PrefUtils.getShowPushNotificationChat(app));

		for (long fim = System.currentTimeMillis() + 20000; server.getNotificacoesEntregues().isEmpty(); Thread.sleep(50)) {
			assertTrue("recibo não chegou", System.currentTimeMillis() < fim);
		}
		assertEquals("m-41", server.getNotificacoesEntregues().get(0).path("hash_id").asText());
		server.stop();
	}
}

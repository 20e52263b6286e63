/*
 * Runs as a background service that posts today's card-invoice reminders. When an intent arrives,
 * it first handles the stored payment messages and then the closing messages for the current date.
 * For each stored card record it builds a notification with a shortened card name, posts it, and
 * then deletes that stored message through LocalNotificationUtils. Both kinds of notification use
 * the card number as the notification ID. A payment and a closing notice for the same card
 * therefore share an ID, and the closing one, posted later, replaces the payment one. Any
 * exception stops the run and is reported to HockeyAppTracker.
 */
package com.norlevik.localnotification.alarmMessage;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.localnotification.model.FechaPagaFaturaCartaoModel;
import com.norlevik.localnotification.utils.LocalNotificationUtils;
import com.norlevik.utils.DataUtils;

import java.util.Date;
import java.util.List;

/**
 * Serviço para adicionar a notificação do celular
 */
public class IntentServices extends IntentService {

    /**
     * Maximum length of the shortened card name built by obterNomeCartaoReduzido.
     */
    private static final int CHAR_LIMIT = 25;
    private static final String HOCKEYAPP_ERRO_AO_MONTAR_NOTIFICACAO = "Erro ao montar notificação";

    public IntentServices(String name) {
        super(name);
    }

    public IntentServices() {
        // Services declared for the system to start need a public no-argument constructor; the
        // name only labels the worker thread.
        super("IntentServiceFechamentoFatura");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The order matters. If payment processing throws, closing messages are not processed in
        // this run, and messages not yet removed stay stored for the next run.
        try {
            addPagamentoFatura(intent);
            addFechamentoFatura(intent);
        } catch (Exception e) {
            HockeyAppTracker.saveException(null, HOCKEYAPP_ERRO_AO_MONTAR_NOTIFICACAO,e);
        }
    }

    /**
     * Método responsável por construir a mensagem de push de fechamento da fatura do cartão
     * @param intent
     * @throws Exception
     */
    private void addFechamentoFatura(Intent intent) throws Exception {
        // Today's date in yyyy-MM-dd form is the key used to select which stored messages are due.
        String dateF = DataUtils.formatDate(new Date(), "yyyy-MM-dd");
        List<FechaPagaFaturaCartaoModel> list = LocalNotificationUtils.getLNFechamentoFaturaMsg(dateF, getApplicationContext());
        for (FechaPagaFaturaCartaoModel model : list) {
            // Converts the due date from yyyy-MM-dd to the shorter dd/MM shown in the message
            // text.
            String date = DataUtils.formatDate(model.getData_vencimento(), "yyyy-MM-dd", "dd/MM");
            String strDescription = getString(R.string.mensagem_fechamento_fatura,
                                                obterNomeCartaoReduzido(model.getNome_cartao()),
                                                model.getNumero_cartao(),
                                                date);

            // Integer.parseInt throws on a card number that is not numeric or exceeds int range.
            // onHandleIntent then catches the exception, and this message is not removed.
            dispatchNotification(
                    R.drawable.ic_push,
                    getString(R.string.titulo_fechamento_fatura),
                    getString(R.string.titulo_fechamento_fatura),
                    R.drawable.icomenu_pagamento,
                    "pagar fatura",
                    strDescription,
                    addIntentBundle(com.norlevik.activity.LoginActivity.class),
                    addIntent(LoginActivity.class),
                    Integer.parseInt(model.getNumero_cartao()));

            // Removal happens only after a successful dispatch, so a message is shown once. If
            // dispatch fails, the message is kept for a later attempt.
            LocalNotificationUtils.removeLNFechamentoFaturaMsg(model.getCpf(), model.getNumero_cartao(), getApplicationContext());
        }
    }

    /**
     * Método responsável por montar a mensagem de push de pagamento da fatura do cartão
     * @param intent
     * @throws Exception
     */
    private void addPagamentoFatura(Intent intent) throws Exception {
        String dateF = DataUtils.formatDate(new Date(), "yyyy-MM-dd");
        List<FechaPagaFaturaCartaoModel> list = LocalNotificationUtils.getLNPagamentoFaturaMsg(dateF, getApplicationContext());
        for (FechaPagaFaturaCartaoModel model : list) {
            String strDescription = getString(R.string.mensagem_pagamento_fatura,
                                                obterNomeCartaoReduzido(model.getNome_cartao()),
                                                model.getNumero_cartao());

            dispatchNotification(
                    R.drawable.ic_push,
                    getString(R.string.titulo_pagamento_fatura),
                    getString(R.string.titulo_pagamento_fatura),
                    R.drawable.icomenu_pagamento,
                    "pagar fatura",
                    strDescription,
                    addIntentBundle(LoginActivity.class),
                    addIntent(LoginActivity.class),
                    Integer.parseInt(model.getNumero_cartao()));

            LocalNotificationUtils.removeLNPagamentoFaturaMsg(model.getCpf(), model.getNumero_cartao(), getApplicationContext());
        }
    }

    /**
     * Builds the tap target with the activity's declared parent stack. Back navigation from the
     * opened screen then follows that stack instead of leaving the app.
     */
    private PendingIntent addIntent(Class<LoginActivity> loginActivity) {

        Intent notificationIntent = new Intent(getApplicationContext(), loginActivity);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(loginActivity);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        return  pendingIntent;
    }

    /**
     * Adds the extra "LNFechamentoFatura" = "true" and a custom action, so LoginActivity can tell
     * it was opened from the notification's action button. The distinct action also keeps this
     * PendingIntent separate from the one built by addIntent, even though both use request code 0.
     */
    private PendingIntent addIntentBundle(Class<LoginActivity> loginActivity){
        Intent notificationIntent = new Intent(getApplicationContext(), LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("LNFechamentoFatura","true");
        notificationIntent.putExtras(bundle);
        notificationIntent.setAction("com.norlevik.localnotification.alarmMessage.action_fechamento_fatura");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(LoginActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        return  pendingIntent;
    }

    /**
     * Assembles and posts one notification. Posting with an ID already showing replaces that
     * notification instead of adding a second one.
     */
    private void dispatchNotification(int icon_notification, String titulo, String ticker ,int drawableAction, String action, String bigtext,
                                      PendingIntent pendingIntentAction, PendingIntent pendingIntentContent, int notificationID) {

        Notification.Builder mBuilder = new Notification.Builder(this);

        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(titulo);
        mBuilder.setTicker(ticker);

        mBuilder.setSmallIcon(icon_notification);

        // The action button is added only when an action target is supplied.
        if(pendingIntentAction != null){
            mBuilder.addAction(drawableAction, action, pendingIntentAction);
        }

        mBuilder.setContentIntent(pendingIntentContent);
        mBuilder.setStyle(new Notification.BigTextStyle().bigText(bigtext));
        // Tapping the notification dismisses it.
        mBuilder.setAutoCancel(true);

       // Notification.Builder.setColor exists only from API 21.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getResources().getColor(R.color.color_notification));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationID, mBuilder.build());
    }


    /**
     * Splits on spaces and keeps words while the running length plus the word stays under
     * CHAR_LIMIT. A word that does not fit is skipped, but later shorter words can still be added.
     * For example, "BANCO EXEMPLO PLATINUM INTERNACIONAL" gives lengths 5, 12 and 21, so the first
     * three words are kept. Then 22 + 13 = 35 rejects the last word. A null or empty name returns
     * "".
     */
    private String obterNomeCartaoReduzido(String nomeCartao) {

        if (!TextUtils.isEmpty(nomeCartao)) {

            StringBuilder sb = new StringBuilder();
            String[] arrNome = nomeCartao.split(" ");

            for (int i = 0; i <arrNome.length ; i++) {
                // The joining space is not counted here, so a result can reach 25 characters.
                int countChar = sb.toString().length() + arrNome[i].length();

                // A first word longer than 25 characters is kept whole rather than producing an
                // empty name. A first word of exactly 25 matches neither branch and is skipped.
                if (i == 0 && countChar > CHAR_LIMIT) {
                    sb.append(arrNome[0]);
                    break;
                }

                if (countChar < CHAR_LIMIT) {
                    sb.append((i == 0) ? arrNome[i] : " " + arrNome[i]);
                }
            }
            return sb.toString();
        }
        return "";

    }

}

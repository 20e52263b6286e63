/*
 * Loads the card timeline through an asynchronous service call and falls back to cached JSON when
 * the call fails. obterTimeLine uses the login singleton to pick the service for an additional or
 * a primary card. Every call gets a TimeLineServicesCallBack, which parses the result, caches it
 * and reports success; otherwise it tries the cache and reports either a cache result or a
 * failure. mFinalCartao is shared state: it keys the per-card cache and may be filled in from the
 * first successful response.
 */
package com.norlevik.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norlevik.cache.CacheManager;
import com.norlevik.faturadigital.model.adicional.FaturaPDFAdicionalModel;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.sync.MyAsyncTask;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.List;

public class TimeLineAsyncManager {

    private static final String TAG = TimeLineAsyncManager.class.getSimpleName();
    private final Context mContext;
    private final String mIdCartao;
    /**
     * Not final because, when it is null, it is replaced by the last four digits of the card
     * number from the first parsed response.
     */
    private String mFinalCartao;
    private final CacheManager mCacheManager;

    public TimeLineAsyncManager(Context context, String idCartao, String finalCartao, String cachePrefix) {
        mContext = context;
        mIdCartao = idCartao;
        mFinalCartao = finalCartao;
        mCacheManager = new CacheManager(mContext, cachePrefix);
    }

    public void obterTimeLine(final TimeLineAsyncCallbacks fragment) {
        if (SingletonLogin.getInstance().isCartaoAdicional()) {
            obterTimeLineAdicional(fragment);
        } else {
            obterTimeLineTitular(fragment);
        }
    }

    private void obterTimeLineAdicional(final TimeLineAsyncCallbacks fragment) {
        new MyAsyncTask(mContext, new TimeLineServicesCallBack(fragment)).execute("ObterTimelineAdicionalNorlevik", "");
    }

    private void obterTimeLineTitular(TimeLineAsyncCallbacks fragment) {
        // An empty id or "0" sends an empty string as the second argument instead of the id.
        if (StringUtils.isEmpty(mIdCartao) || mIdCartao.equals("0")) {
            // Sem id de cartao valido, busca a timeline sem passar o id
            new MyAsyncTask(mContext, new TimeLineServicesCallBack(fragment)).execute("ObterTimelineNorlevikAsync", "");
        } else {
            new MyAsyncTask(mContext, new TimeLineServicesCallBack(fragment)).execute("ObterTimelineNorlevikAsync", mIdCartao);
        }
    }

    /**
     * The additional-card flag is read again here, so parsing matches the service chosen in
     * obterTimeLine only while that flag stays unchanged between the call and its result.
     */
    private TimeLineModel parseTimeLine(String result) {
        return (!SingletonLogin.getInstance().isCartaoAdicional() ? TimeLineModel.fromJson(result) :
                TimeLineModel.loader(new FaturaPDFAdicionalModel().fromJson(result)));
    }

    /**
     * The same response JSON is parsed both as a timeline and as a card list.
     */
    private List<CardModel> parseCardModelList(String result) {
        return CardModel.getListaCartoes(result, mContext);
    }

    private class TimeLineServicesCallBack implements ServicesCallBack {
        private final TimeLineAsyncCallbacks mTimeLineAsyncCallbacks;

        private TimeLineServicesCallBack(TimeLineAsyncCallbacks timeLineAsyncCallbacks) {
            this.mTimeLineAsyncCallbacks = timeLineAsyncCallbacks;
        }

        @Override
        public void onPreExecute() {
            if (mTimeLineAsyncCallbacks != null) {
                mTimeLineAsyncCallbacks.onPreExecute();
            }
        }

        @Override
        public void onPostExecute(String result) {
            TimeLineModel successModel = null;
            List<CardModel> successCards = null;
            // Any exception from parsing or caching is logged and the call is treated as failed,
            // so the flow continues to processCache.
            if (!TextUtils.isEmpty(result)) {
                try {
                    TimeLineModel timeLineModel = parseTimeLine(result);
                    List<CardModel> cardModelList = parseCardModelList(result);
                    if (null != timeLineModel) {
                        SingletonLogin.getInstance().setUsuarioComFaturas(!timeLineModel.isCartaoSemLancamentosEmFaturas());

                        if (mFinalCartao == null) {
                            final String numeroCartao = timeLineModel.getLimites().getNumero_cartao();
                            if (numeroCartao != null) {
                                // Only reached when the constructor received null; for example,
                                // "1234567890123456" yields "3456".
                                mFinalCartao = numeroCartao.substring(numeroCartao.length() - 4);
                            }
                        }
                        // Salva o resultado no cache pelo final do cartao
                        mCacheManager.setCachedResult(mFinalCartao, result);
                    }
                    // The menu cache is written only when the response has at least one card, so
                    // an empty card list keeps the previous menu.
                    if (cardModelList != null && cardModelList.size() > 0) {
                        // Salva o resultado no cache do menu
                        mCacheManager.setCachedMenu(result);
                    }
                    // Success needs both a non-null callback and a non-null model; a null callback
                    // falls through to processCache, which then reports nothing.
                    if (mTimeLineAsyncCallbacks != null && timeLineModel != null) {
                        successModel = timeLineModel;
                        successCards = cardModelList;
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (successModel != null) {
                mTimeLineAsyncCallbacks.onPostExecuteSuccess(successModel, successCards);
                return;
            }
            // Falhou o servico, exibe o ultimo sucesso
            processCache();
        }

        /**
         * Reached on an empty result, a null model, a parse exception or a missing callback.
         * Without a card ending, or without a cached menu, it goes straight to failure.
         */
        private void processCache() {
            if (mFinalCartao != null) {
                TimeLineModel timeLineModel;
                List<CardModel> cardModelList;
                try {
                    String menuResult = mCacheManager.getCachedMenu();
                    if (!StringUtils.isEmpty(menuResult)) {
                        // With a null card id the cached menu JSON also serves as the timeline;
                        // otherwise the per-card cache keyed by mFinalCartao is used.
                        String result = (mIdCartao == null ?
                                menuResult : // Sem id de cartao, usa o JSON do cache do menu ao inves do cache pelo final do cartao.
                                mCacheManager.getCachedResult(mFinalCartao));
                        timeLineModel = parseTimeLine(result);
                        cardModelList = parseCardModelList(menuResult);
                        SingletonLogin.getInstance().setUsuarioComFaturas(!timeLineModel.isCartaoSemLancamentosEmFaturas());
                        if (mTimeLineAsyncCallbacks != null) {
                            mTimeLineAsyncCallbacks.onPostExecuteCache(timeLineModel, cardModelList);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            // Reached when the cache is unusable or parsing it threw.
            if (mTimeLineAsyncCallbacks != null) {
                mTimeLineAsyncCallbacks.onPostExecuteFailure();
            }
        }
    }

    public interface TimeLineAsyncCallbacks {
        void onPreExecute();
        void onPostExecuteSuccess(TimeLineModel timeLineModel, List<CardModel> cardModelList);
        void onPostExecuteCache(TimeLineModel timeLineModel, List<CardModel> cardModelList);
        void onPostExecuteFailure();
    }
}

package com.norlevik.activity;

import android.support.v7.app.ActionBarActivity;

/**
 * Base das telas cheias que ficam fora do menu lateral (envio de codigo, iToken, selecao de
 * cartoes salvos...). As subclasses usam apenas a API de ActionBarActivity.
 */
public class BaseActivity extends ActionBarActivity {
}

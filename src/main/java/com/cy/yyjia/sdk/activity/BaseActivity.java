/*
 * An empty Activity subclass that adds nothing to Activity.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}

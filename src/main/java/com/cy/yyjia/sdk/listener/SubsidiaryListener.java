/*
 * A single signal that a sub-account step has ended, after which SdkCenter decides whether to show
 * the list again.
 */
package com.cy.yyjia.sdk.listener;

public interface SubsidiaryListener {
	void onDismiss();
}

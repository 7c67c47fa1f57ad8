package com.talletra.sdk.user.privacy;

import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

/**
 * Result of AgreementManager.showAgreement: onAgree once the agreement and permission steps are
 * done, onDisAgree when the user refuses. The same two calls as the aggregation layer's
 * ZW2UserAgrementCallback, so it extends it rather than declaring them again.
 */
public interface ZwAgrementCallback extends ZW2UserAgrementCallback {
}

/*
 * Holds the relative paths of the user agreement and privacy policy pages.
 */
package com.bralevex.library.baselibrary.constants

object H5UrlConstant {

    var H5_AGREEMENT = "/user-agreement/default/agreement.html"
    var H5_PRIVACY_AGREEMENT = "/user-agreement/default/privacy-policy.html"
}

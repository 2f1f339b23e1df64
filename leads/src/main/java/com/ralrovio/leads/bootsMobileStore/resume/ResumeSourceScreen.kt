/*
 * Tells ResumeScreen which dashboard replaces it on the dashboard event.
 */
package com.ralrovio.leads.bootsMobileStore.resume

enum class ResumeSourceScreen {
    CREATE,
    MANAGER
}

/*
 * Lists the possible navigation targets, from onboarding and subscription states to the main
 * screen.
 */
package org.mellevan.util;

public enum Destination {
    Onboarding,
    ResumeOnboarding,
    Preload,
    Subscribe,
    EightWeekChallengeResubscribeDuringGracePeriod,
    EightWeekChallengeResubscribeExpired,
    Resubscribe,
    Main
}

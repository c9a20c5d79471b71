/*
 * Stand-in for Google Mobile Ads (play-services-ads): not served by the Maven registry this
 * project builds from, and real ads need Google's ad servers. The stand-in has no mediation
 * adapters to report on, so the status carries no member the project reads; MobileAds passes an
 * instance whose toString says so.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}

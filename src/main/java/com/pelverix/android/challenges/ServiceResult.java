package com.pelverix.android.challenges;

/**
 * What a service hands its callback when a refresh completes.
 */
public abstract class ServiceResult {
}

package com.hq88.celsp.activity.base;

/**
 * Base of the screens that host fragments; ActivityFrame is already a FragmentActivity.
 */
public abstract class ActivityFragmentFrame extends ActivityFrame {
}

package com.caltebex.sns.data.model;

/**
 * A recorded greeting kept on the phone.
 */
public class RecordBean {
}

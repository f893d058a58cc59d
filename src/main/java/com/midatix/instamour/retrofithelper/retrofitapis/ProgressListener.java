/*
 * Callback interface that receives a running transferred amount as a long.
 */
package com.midatix.instamour.retrofithelper.retrofitapis;

public interface ProgressListener {
    void transferred(long num);
}

/*
 * Contract for storing a batch of banner groups and observing every stored one as LiveData.
 */
package com.tornetro.futurepay.db.dao;

import androidx.lifecycle.LiveData;

import com.tornetro.futurepay.db.entity.BannerGroup;

import java.util.List;

public interface IntroScreenDao {

    void insertIntroScreens(List<BannerGroup> introScreens);

    LiveData<List<BannerGroup>> getIntroScreens();

}

package com.valnolio.gril.f.l;

import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valnolio.gril.b.CountType;
import com.valnolio.gril.b.GBean;
import com.valnolio.gril.b.Lx;
import com.valnolio.gril.b.StatsReporter;
import com.valnolio.gril.utils.ImageUtils;

final class GalleryPageSelectedListener implements GalleryFlow.OnPageChangeListener {
    final BaseGview owner ;
    GalleryPageSelectedListener(final BaseGview owner) {
        this.owner = owner ;
    }
    @Override
    public final void onPageSelected(int position) {
        if(null != this.owner.adapter) {
            final int size = this.owner.adapter.size();
            // Same wrap as the adapter, with 5 as the fallback when there are no items. index also
            // indexes owner.beans, whose part is skipped when beans holds no entry index.
            int index = position % (size > 0 ? size : 5) ;
            // Exactly one indicator child, the one at index, gets the selected image. Every
            // other child gets the unselected image.
            for(int i = 0 ; i < owner.indicator.getChildCount() ; i++) {
                if(i == index) {
                    ImageUtils.setBase64Image((ImageView)owner.indicator.getChildAt(i),
                        "iVBORw0KGgoAAAANSUhEUgAAAB4AAAAeCAYAAAA7MK6iAAAABHNCSVQICAgIfAhkiAAAAiVJREFUSInF19FLU2EYx/Hv8wzXhYLLpd0EiVAai1Bz3gs27wVP/gsVqf0lTWr5L+SE3buE3aemhCNFkF10k9uxCXbRZOfpwilHsTzJdvxdnvfl/TxwOC+/IwTI07W1tt/V+oQiz0xIAn1ArLFcBfbEWPWwT7dikeX1kZHjq86Ufy0OFjZinlebM+Ql0B1kSIOKYhnVaHpzbKj63/CTldVpE0sDd4OAl+SHmMx9HU9+DARPZbORb/HedwIvrgmei8HCI7f0eslx6n+Fp7LZyE68N2sw2QzUh+T63ZLjx9W/YTt+P91sFMBgcvtO7/yFYU7yeOXzcxEufR9NG8CY3hofXTyDBwsbsbp3vAP0tBIG9iPa1r85NlRVAM+rzYWAAvQ0LCSRLUY1/us7Ab/TJqTsue33VLqOUiGiAN3SdZRSEU2FiAIgwoQKNhw2DDKsBg/Dh3mgQOcNwJ169Z7WRIHDG3APFdi9AXhXQdbDd+2Lmnn5sFlB8moHHXnADdEt1932ZS06iZpg78NSBftQdBI1BVCNpoH9ENxywzppIJtjQ1UzZlqtisnMafM8u0C2xkcXETKtU8n4G+e5m2ugUpoVyDXfJDdQKc36n52Dlxyn3u+WHIOFZqEGCxcbZmOYy9Mo9PNcvxLti8ls4ELvz2BhI1a34zcYr4B4QNBFyESk7e21fmH8Of1pE9EUZkmEPuB2Y/knxh4iq2Ze3g468kUnUbvqzD+pishpbEDPaAAAAABJRU5ErkJggg==" ) ;

                } else {
                    ImageUtils.setBase64Image((ImageView)owner.indicator.getChildAt(i), "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABHNCSVQICAgIfAhkiAAAALNJREFUOI2lk1EKAVEYRs+MmrITmSkWZT3yQFmKwh4o4UnZgwfUdLwMjdsgd766L3/fOXW7/4Ugal8dqwf1Wp19NeuH/TqYqVO19HNKda52m+DlFzDMWs3qgtkf8DNTgETNgS3Q+Xi/5pTAIAVGETAVM0rUA9CLEAAcE/UGZD+rzbmnkeCb4NRCcE6BRQvBKlELYEPcMw6B6EWavVS2XeWaJO4zBaJcnahH9a5e1F01K8L+A0Vvhb0lYqIUAAAAAElFTkSuQmCC") ;
                                    }
            }
            if(null != owner.beans && index < owner.beans.size()) {
                owner.downFlag = owner.beans.get(index).getDownFlag() ;
                final int place = owner.beans.get(index).getPositionFlag() ;
                final int color = owner.beans.get(index).getIconColor() ;
                owner.setPositionAndColor(place , color) ;
                // While on mobile data with down flag 0, clickMode becomes 0, which disables click
                // launching. Otherwise clickMode becomes 1 only when Wi-Fi is connected or
                // connecting. In any other case clickMode keeps its previous value.
                if((owner.mobileState == NetworkInfo.State.CONNECTED || owner.mobileState == NetworkInfo.State.CONNECTING) && owner.downFlag == 0) {
                    owner.clickMode = 0 ;
                } else {
                    if(owner.wifiState == NetworkInfo.State.CONNECTED || owner.wifiState == NetworkInfo.State.CONNECTING) {
                    owner.clickMode = 1 ;
                }
                }
            }
    if(null != owner.beans && index < owner.beans.size()) {
        // A show event is reported only while this view is visible.
        if(owner.getVisibility() == View.VISIBLE) {
            final GBean bean = owner.beans.get(index) ;
            if(null == bean) {
                return ;
            }
            final String url = (null != bean.getImgUrl() ? bean.getImgUrl().trim() : "") ;
            // each image is reported as shown only once
            if(!TextUtils.isEmpty(url) && !owner.reportedUrls.contains(url)) {
                    StatsReporter.report(bean , CountType.SHOW , Lx.TS , owner.getCountParams()) ;
                owner.reportedUrls.add(url) ;
                }
        }
    }
    }
}

}

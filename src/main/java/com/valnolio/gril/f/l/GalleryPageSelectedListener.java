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
            final int s = this.owner.adapter.size();
            // Same wrap as the adapter, with 5 as the fallback when there are no items. j also
            // indexes owner.beans, whose part is skipped when beans holds no entry j.
            int j = position % (s > 0 ? s : 5) ;
            // Exactly one indicator child, the one at index j, gets the selected image. Every
            // other child gets the unselected image.
            for(int i = 0 ; i < owner.indicator.getChildCount() ; i++) {
                if(i == j) {
                    ImageUtils.setBase64Image((ImageView)owner.indicator.getChildAt(i),
                        "iVBORw0KGgoAAAANSUhEUgAAAB4AAAAeCAYAAAA7MK6iAAAABHNCSVQICAgIfAhkiAAAAiVJREFUSInF19FLU2EYx/Hv8wzXhYLLpd0EiVAai1Bz3gs27wVP/gsVqf0lTWr5L+SE3buE3aemhCNFkF10k9uxCXbRZOfpwilHsTzJdvxdnvfl/TxwOC+/IwTI07W1tt/V+oQiz0xIAn1ArLFcBfbEWPWwT7dikeX1kZHjq86Ufy0OFjZinlebM+Ql0B1kSIOKYhnVaHpzbKj63/CTldVpE0sDd4OAl+SHmMx9HU9+DARPZbORb/HedwIvrgmei8HCI7f0eslx6n+Fp7LZyE68N2sw2QzUh+T63ZLjx9W/YTt+P91sFMBgcvtO7/yFYU7yeOXzcxEufR9NG8CY3hofXTyDBwsbsbp3vAP0tBIG9iPa1r85NlRVAM+rzYWAAvQ0LCSRLUY1/us7Ab/TJqTsue33VLqOUiGiAN3SdZRSEU2FiAIgwoQKNhw2DDKsBg/Dh3mgQOcNwJ169Z7WRIHDG3APFdi9AXhXQdbDd+2Lmnn5sFlB8moHHXnADdEt1932ZS06iZpg78NSBftQdBI1BVCNpoH9ENxywzppIJtjQ1UzZlqtisnMafM8u0C2xkcXETKtU8n4G+e5m2ugUpoVyDXfJDdQKc36n52Dlxyn3u+WHIOFZqEGCxcbZmOYy9Mo9PNcvxLti8ls4ELvz2BhI1a34zcYr4B4QNBFyESk7e21fmH8Of1pE9EUZkmEPuB2Y/knxh4iq2Ze3g468kUnUbvqzD+pishpbEDPaAAAAABJRU5ErkJggg==" ) ;

                } else {
                    ImageUtils.setBase64Image((ImageView)owner.indicator.getChildAt(i), "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAABHNCSVQICAgIfAhkiAAAALNJREFUOI2lk1EKAVEYRs+MmrITmSkWZT3yQFmKwh4o4UnZgwfUdLwMjdsgd766L3/fOXW7/4Ugal8dqwf1Wp19NeuH/TqYqVO19HNKda52m+DlFzDMWs3qgtkf8DNTgETNgS3Q+Xi/5pTAIAVGETAVM0rUA9CLEAAcE/UGZD+rzbmnkeCb4NRCcE6BRQvBKlELYEPcMw6B6EWavVS2XeWaJO4zBaJcnahH9a5e1F01K8L+A0Vvhb0lYqIUAAAAAElFTkSuQmCC") ;
                                    }
            }
            if(null != owner.beans && j < owner.beans.size()) {
                owner.mode = ((GBean) owner.beans.get(j)).getDownFlag() ;
                final int p = ((GBean) owner.beans.get(j)).getPositionFlag() ;
                final int c = ((GBean) owner.beans.get(j)).getIconColor() ;
                {
                    owner.setPositionAndColor(p , c) ;
                }
                // While on mobile data with mode 0, pageSize becomes 0, which disables click
                // launching. Otherwise pageSize becomes 1 only when the second network state is
                // connected or connecting. In any other case pageSize keeps its previous value.
                if((owner.mobileState == NetworkInfo.State.CONNECTED || owner.mobileState == NetworkInfo.State.CONNECTING) && owner.mode == 0) {
                    owner.pageSize = 0 ;
                } else {
                    if(owner.mobileState2 == NetworkInfo.State.CONNECTED || owner.mobileState2 == NetworkInfo.State.CONNECTING) {
                    owner.pageSize = 1 ;
                }
                }
            }
    if(null != owner.beans && j < owner.beans.size()) {
        // A show event is reported only while this view is visible.
        if(owner.getVisibility() == View.VISIBLE) {
            final GBean b = (GBean) owner.beans.get(j) ;
            if(null == b) {
                return ;
            }
            final String u = (null != b.getImgUrl() ? b.getImgUrl().trim() : "") ;
            // each image is reported as shown only once
            if(!TextUtils.isEmpty(u) && !owner.pendingUrls.contains(u)) {
                    StatsReporter.report(b , CountType.SHOW , Lx.TS , owner.getCountParams()) ;
                owner.pendingUrls.add(u) ;
                }
        }
    }
    }
}

}

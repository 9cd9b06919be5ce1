package com.valnolio.gril.f.l;

import android.view.View;
import android.widget.AdapterView;

import com.valnolio.gril.b.GBean;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final BaseGview owner ;
    GalleryItemClickListener(final BaseGview owner) {
        this.owner = owner ;
    }
    @Override
    public final void onItemClick(
        AdapterView parent ,
        View view  ,
        int position ,
        long id
    ) {
        final GBean b = owner.adapter.getBean(position) ;
        if(null != b) {
        // A click opens the bean only when clickMode is 1. The page selection listener sets
        // clickMode from network state and the bean's download flag.
        if(owner.clickMode == 1) {
            owner.launchBean(b) ;
        }
        }
    }

}

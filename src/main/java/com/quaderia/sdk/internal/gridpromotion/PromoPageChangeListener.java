package com.quaderia.sdk.internal.gridpromotion;

import com.quaderia.sdk.dependencies.v4.view.ch;

class PromoPageChangeListener extends ch {
    final GridPromotionPresenter owner;

    PromoPageChangeListener(GridPromotionPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a(int position) {
        // Records the selected page and marks every promotion on that page as shown.
        owner.selectedPage = position;
        for (PromoItem item : owner.adapter.getPage(position).getApplications()) {
            owner.shownPromotionIds.add(item.getTarget().id);
        }
    }
}

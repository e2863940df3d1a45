/*
 * A feed holder for shop articles: bind fills the picture, title and two message lines from an
 * ArticleItem and remembers it, and the click listener set once in the constructor opens the
 * remembered article's iUrl with an ACTION_VIEW intent.
 */
package com.sankuai.meituan.shortvideo.fragment.adapter.holder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.meituan.shortvideo.R;
import com.sankuai.meituan.shortvideo.model.ArticleItem;
import com.sankuai.meituan.shortvideo.utils.DisplayUtils;
import com.sankuai.meituan.shortvideocore.adapter.holder.TouchableHolder;
import com.sankuai.meituan.shortvideocore.adapter.item.ShortVideoItem;

/**
 * A shop article page of the feed: its picture, title and messages; a tap opens the article.
 */
public class ShopItemHolder extends TouchableHolder implements View.OnClickListener {
    private final ImageView image;
    private final TextView title;
    private final TextView message;
    private final TextView message2;
    private ArticleItem article;

    public ShopItemHolder(View container) {
        super(container);
        image = container.findViewById(R.id.shortvideo_shop_image);
        title = container.findViewById(R.id.shortvideo_shop_title);
        message = container.findViewById(R.id.shortvideo_shop_message);
        message2 = container.findViewById(R.id.shortvideo_shop_message2);
        container.setOnClickListener(this);
    }

    @Override
    public void bind(ShortVideoItem item, int position) {
        super.bind(item, position);
        // Items of other types leave the views and the remembered article as they were.
        if (!(item instanceof ArticleItem)) {
            return;
        }
        article = (ArticleItem) item;
        title.setText(article.title);
        message.setText(article.mainMessage);
        message2.setText(article.mainMessage2);
        if (!TextUtils.isEmpty(article.imageUrl)) {
            DisplayUtils.loadImage(itemView.getContext(), article.imageUrl, image);
        } else {
            // Clearing the picture keeps a reused holder from showing the previous item's image
            // when this one has none.
            image.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap before any ArticleItem was bound, or on one without iUrl, does nothing.
        if (article == null || TextUtils.isEmpty(article.iUrl)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(article.iUrl));
            // Any failure, such as no app handling the URI, is swallowed, so the tap simply has no
            // effect.
            v.getContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}

package com.garnetor.data;

import java.util.List;

/**
 * A product-list answer of the shop's favourites API, as it parses from JSON.
 */
public class TaoBaoInfo {
	public TbkUatmFavoritesItemGetResponseBean tbk_uatm_favorites_item_get_response;

	public static class TbkUatmFavoritesItemGetResponseBean {
		public ResultsBean results;

		public static class ResultsBean {
			public List<UatmTbkItemBean> uatm_tbk_item;

			/** One product: picture, title, sale price and the crossed-out list price. */
			public static class UatmTbkItemBean {
				private String pict_url;
				private String title;
				private String zk_final_price_wap;
				private String reserve_price;

				public String getPict_url() {
					return pict_url;
				}

				public String getTitle() {
					return title;
				}

				public String getZk_final_price_wap() {
					return zk_final_price_wap;
				}

				public String getReserve_price() {
					return reserve_price;
				}
			}
		}
	}
}

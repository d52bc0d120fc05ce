package epic.mychart.android.library.adapters.decoration;

import android.content.Context;
import android.view.View;

/**
 * Supplies header positions and views to StickyHeaderDecoration. A position of -1
 * (RecyclerView.NO_POSITION) means there is no header.
 */
public interface StickyHeaderCallback {

   /**
    * 요청한 position에 해당하는 header가 유효한지에 대해 판단하는 interface입니다.<br>
    * 이 callback은 매번 스크롤을 할 때마다 현재 스크롤 위치에 해당하는 header의 position에 대해 호출됩니다.
    * @param   itemPosition 해당하는 header의 position입니다.
    * @return 유효한 요청일 경우 true, 그렇지 않다면 false를 return 합니다.
    */
   boolean isHeader(int itemPosition);

   /**
    * header에 해당하는 View를 생성하는 부분입니다.<br>
    * header로 사용할 View를 생성하여 return하는 부분으로서,
    * 이 View는 나중에 header view로 형성됩니다.<br><br>
    * @param parent header view 를 생성하기 위해 사용될 context 입니다.
    * @param headerPosition header로 사용될 View의 position 입니다.
    * @return header로 사용될 View를 return 합니다. header를 생성할 수 없다면 null을 return 합니다.
    */
   View createHeaderView(Context parent, int headerPosition);

   /**
    * header view가 그려진 뒤 호출되는 부분입니다. <br>
    * {@link #createHeaderView(Context, int)} 로부터 반환된 header view가 전달됩니다.
    *
    * @param headerPosition 요청된 header의 position 입니다.
    * @param headerMargin 요청된 header margin 입니다.
    * @param headerView 요청된 header에 해당하는 View 입니다.
    */
   void bindHeader(int headerPosition, int headerMargin, View headerView);

   /**
    * header view가 생성된 직후, 크기와 위치가 정해지기 전에 호출됩니다.
    *
    * @param headerView attach된 view 입니다.
    * @param headerPosition 요청된 view 의 position 입니다.
    */
   void attachHeader(View headerView, int headerPosition);

   /**
    * 표시할 header가 없을 경우의 callback 입니다. <br>
    * header로 채워졌던 view가 있다면 clear 해 주시면 됩니다.
    */
   void clear();

   /**
    * 요청된 item position 에 대한 header position을 반환하는 부분입니다.<br>
    * - 만약 item position이 header의 position과 동일할 경우 본인의 position을 return 합니다.<br>
    * - 만약 이전의 header가 없는 상황에서의 header position 이하의 position이 입력되면 -1을 return 합니다.
    *
    * @param itemPosition 타겟으로하는 item position 입니다.
    * @return 해당 하는 header position 입니다.
    */
   int getHeaderPositionForItem(int itemPosition);
}

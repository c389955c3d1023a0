/*
 * Makes a tap on the header logo jump the pager to its first page without animation, and lets
 * callers show or hide the logo; both do nothing when the views are missing.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gartevo.head.R;

public class HeadLogoHolder {
  ImageView logo;
  public HeadLogoHolder(View rootView) {
    logo = (ImageView) rootView.findViewById(R.id.head__logo);
    final ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);

    if(logo != null){
      logo.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if(pager != null) {
            pager.setCurrentItem(0 ,false);
          }
        }
      });
    }
  }

  public void setLogoVisibility(int visibility){
    if(logo != null){
      logo.setVisibility(visibility);
    }
  }
}

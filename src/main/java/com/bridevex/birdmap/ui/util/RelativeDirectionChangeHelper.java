/*
 * Moves a content holder between the left and right edges of its RelativeLayout parent and puts
 * the sample layout on the opposite edge. It also swaps the gravity of both and places the third
 * layout to the right of whichever one ends up on the left. The current side is read from the
 * content holder's own rules, so no state is kept between calls.
 */
package com.bridevex.birdmap.ui.util;

import android.view.Gravity;
import android.widget.RelativeLayout;

public class RelativeDirectionChangeHelper {


    /**
     * The direction names the edge the content holder is aligned to; DIRECTION_RIGHT means it has
     * ALIGN_PARENT_RIGHT.
     */
    public static final int DIRECTION_RIGHT = 0;
    public static final int DIRECTION_LEFT = 1;



    public static void changeDirection(RelativeLayout sampleLayout,RelativeLayout ellopisisHolderLayout,RelativeLayout contentHolderLayout,
                                       int direction)
    {
        RelativeLayout.LayoutParams contentHolderLP = (RelativeLayout.LayoutParams) contentHolderLayout.getLayoutParams();
        int leftViewResId = contentHolderLayout.getId();
        int[] rules = contentHolderLP.getRules();
        int relativeLayoutResId,alignParentResId,contentHolderLayoutGravity,ellopsisisHolderLayoutGravity;
        // A zero entry means the content holder has no ALIGN_PARENT_RIGHT rule, so it is treated
        // as on the left. Any direction value other than the current side, including values
        // besides the two constants, flips it.
        if(rules[RelativeLayout.ALIGN_PARENT_RIGHT]==0)
        {
            if(direction==DIRECTION_LEFT)    //与传入方向相同直接返回
            {
                return;
            }
            relativeLayoutResId = RelativeLayout.ALIGN_PARENT_LEFT;
            alignParentResId = RelativeLayout.ALIGN_PARENT_RIGHT;
            contentHolderLayoutGravity = Gravity.RIGHT;
            ellopsisisHolderLayoutGravity = Gravity.LEFT;

            // After this move the sample layout sits on the left, so the middle layout is anchored
            // to its id. In the other branch the content holder keeps its own id as the anchor.
            leftViewResId =sampleLayout.getId();
        }else
        {
            if(direction==DIRECTION_RIGHT)    //与传入方向相同直接返回
            {
                return;
            }
            relativeLayoutResId = RelativeLayout.ALIGN_PARENT_RIGHT;
            alignParentResId = RelativeLayout.ALIGN_PARENT_LEFT;
            contentHolderLayoutGravity = Gravity.LEFT;
            ellopsisisHolderLayoutGravity = Gravity.RIGHT;
        }
        // addRule with 0 as anchor clears that rule. Both opposite alignments must not stay set at
        // once, or the view would stretch between both edges.
        contentHolderLP.addRule(relativeLayoutResId,0);
        contentHolderLP.addRule(alignParentResId);
        contentHolderLayout.setGravity(contentHolderLayoutGravity);
        contentHolderLayout.setLayoutParams(contentHolderLP);


        RelativeLayout.LayoutParams ellipisisHolderLayoutLP = (RelativeLayout.LayoutParams) sampleLayout.getLayoutParams();
        ellipisisHolderLayoutLP.addRule(relativeLayoutResId);
        ellipisisHolderLayoutLP.addRule(alignParentResId,0);
        sampleLayout.setGravity(ellopsisisHolderLayoutGravity);
        sampleLayout.setLayoutParams(ellipisisHolderLayoutLP);

        RelativeLayout.LayoutParams contentLP = (RelativeLayout.LayoutParams) ellopisisHolderLayout.getLayoutParams();
        // ellopisisHolderLayout is placed RIGHT_OF the view now on the left edge, so it follows
        // the moved layouts.
        contentLP.addRule(RelativeLayout.RIGHT_OF,leftViewResId);
        ellopisisHolderLayout.setLayoutParams(contentLP);
    }
}

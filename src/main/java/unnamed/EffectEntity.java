/*
 * Holds the state of one pooled effect: its sprite, offset, speed and lifetime. EffectPool creates
 * these, and EffectDetachTask returns them.
 */
package unnamed;

public final class EffectEntity {
   public Sprite2 sprite;
   public float offsetX;
   public float offsetY;
   public float speed;
   public float lifetime;

   /**
    * This is an inner, non-static class, so each timer can only be created through an enclosing
    * EffectEntity instance.
    */
   public final class EffectTimer extends DurationModifier implements CopyableModifier {

      public EffectTimer(final float pDuration, final ModifierState.Listener pListener) {
         super(pDuration, pListener);
      }

      @Override
      protected final void onStart(Object pItem) {

      }

      @Override
      protected final void applyStep(float pSecondsElapsed, Object pItem) {

      }

      @Override
      public final ModifierState getNextStep() {
         return null;
      }

      @Override
      public final Object clone() {
         return null;
      }
   }
}

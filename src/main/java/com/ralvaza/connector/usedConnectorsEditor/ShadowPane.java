package com.ralvaza.connector.usedConnectorsEditor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Content pane of the undecorated editor window: the inner area is opaque white and a drop shadow,
 * fading out, fills the given number of pixels around it.
 */
@SuppressWarnings("serial")
class ShadowPane extends JPanel {

  private final int shadowSize;

  ShadowPane(int shadowSize) {
    this.shadowSize = shadowSize;
    setOpaque(false);
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    int w = getWidth(), h = getHeight();
    for (int i = 0; i < shadowSize; i++) {
      // nested faint fills add up, so the outermost ring is the faintest and corners have no gaps
      g2.setColor(new Color(0, 0, 0, Math.max(1, 60 / shadowSize)));
      g2.fillRoundRect(i, i, w - 2 * i, h - 2 * i, 2 * (shadowSize - i), 2 * (shadowSize - i));
    }
    g2.setColor(Color.WHITE);
    g2.fillRect(shadowSize, shadowSize, w - 2 * shadowSize, h - 2 * shadowSize);
    g2.dispose();
  }
}

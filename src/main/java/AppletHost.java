// The applet that plays the animation.
public class AppletHost extends java.applet.Applet {
}

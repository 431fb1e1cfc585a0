// Stand-in for the closed "kc" ad SDK's marker annotation on its constant classes; it carries nothing.
package iq;

public @interface a_2 {
}

// Stand-in for an obfuscated outside type (e.a.f); only the type of an unused field.
package e.a;

public class f {
}

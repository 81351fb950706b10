// Stand-in for the support library's AppCompatActivity under its obfuscated name (e_2).
package android.support.v7.app;

public class e_2 extends AppCompatActivity {
}

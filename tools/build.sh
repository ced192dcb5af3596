#!/bin/bash
# Android build steps ($1: the exec plugin's class path): unpacks the AARs, jetifies SmartRefreshLayout,
# unshades kotlin-android-extensions, writes greenDAO's classes, links res and R with aapt2.
set -euo pipefail
shopt -s nullglob
CP=$1 T=$PWD/target
R=$T/generated-sources/r
rm -rf $T/res-flat $R $T/assets
mkdir -p $T/res-flat $R $T/assets $T/classes $T/test-classes/com/android/tools $T/kae
jarjar() { set -f; printf 'rule %s %s\n' $3 > $T/rules; set +f; java -cp "$CP" org.pantsbuild.jarjar.Main process $T/rules $1 $2; }
for aar in $T/aar/*/*.aar; do rm -rf ${aar%.aar}; unzip -qo $aar -d ${aar%.aar}; done
for jar in $T/aar/{compile,runtime}/*/classes.jar; do
  if [[ $jar == */io.github.scwang90.* ]]; then
    jarjar $jar $T/jetified.jar "android.support.annotation.** androidx.annotation.@1
      android.support.design.widget.CoordinatorLayout* androidx.coordinatorlayout.widget.CoordinatorLayout@1
      android.support.design.widget.AppBarLayout* com.google.android.material.appbar.AppBarLayout@1
      android.support.v4.app.Fragment* androidx.fragment.app.Fragment@1
      android.support.v4.content.ContextCompat* androidx.core.content.ContextCompat@1
      android.support.v4.view.NestedScrolling* androidx.core.view.NestedScrolling@1
      android.support.v4.view.ScrollingView* androidx.core.view.ScrollingView@1
      android.support.v4.view.ViewCompat* androidx.core.view.ViewCompat@1
      android.support.v4.view.ViewPager* androidx.viewpager.widget.ViewPager@1
      android.support.v4.widget.NestedScrollView* androidx.core.widget.NestedScrollView@1
      android.support.v7.widget.RecyclerView* androidx.recyclerview.widget.RecyclerView@1"
    jar=$T/jetified.jar
  fi
  unzip -qo $jar -d $T/classes
done
for jar in $T/aar/test/*/classes.jar; do unzip -qo $jar -d $T/test-classes; done
jarjar $(tr : '\n' <<< "$CP" | grep kotlin-android-extensions-1) $T/kae/kae.jar "org.jetbrains.kotlin.com.intellij.** com.intellij.@1"
# greenDAO's DaoMaster, DAOs and entities (content: a liked item as JSON); src/main/java has the DaoSession
G=$T/generated-sources/greendao
mkdir -p $G
jshell -q --class-path "$CP" - > /dev/null <<END
import org.greenrobot.greendao.generator.*;
var s = new Schema(1, "com.template.common.data.db");
s.setDefaultJavaPackageDao("com.template.common.greendao");
Entity e(String name, String... strings) { var e = s.addEntity(name); e.addIdProperty().autoincrement(); for (var p : strings) e.addStringProperty(p); return e; }
var m = e("Message");
m.addLongProperty("userId");
for (var p : new String[] {"title", "subTitle", "content", "time"}) m.addStringProperty(p);
m.addIntProperty("isRead").notNull();
m.addIntProperty("type").notNull();
var u = e("User", "phoneNumber", "password", "userName", "icon");
u.addIntProperty("sex").notNull();
u.addStringProperty("signature");
e("SearchHistory", "keyword", "time");
e("Like", "targetId", "type", "time", "content").addLongProperty("userId");
new DaoGenerator().generateAll(s, "$G");
END
rm $G/com/template/common/greendao/DaoSession.java
flats=()
for d in $T/aar/compile/*/; do
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $T/res-flat/$(basename $d).zip && flats+=(-R $T/res-flat/$(basename $d).zip)
  [ -d $d/assets ] && cp -r $d/assets/. $T/assets/
done
cp -r src/main/assets/. $T/assets/
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  -o $T/resources.ap_ --auto-add-overlay "${flats[@]}" -R $T/res-flat/app.zip -A $T/assets \
  --java $R --extra-packages com.app.letaogold:com.template.user --output-text-symbols $T/R.txt
# each library's R: the symbols of its R.txt with the app's values
for d in $T/aar/compile/*/; do
  [ -s $d/R.txt ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  mkdir -p $R/${pkg//.//}
  sort -s -k2,2 $d/R.txt | awk -v pkg=$pkg '
    BEGIN { print "package " pkg ";\npublic final class R {" }
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3; if (!(k in val)) next
      if ($2 != cur) { if (cur != "") print "}"; cur = $2; print "public static final class " cur " {" }
      print "public static " typ[k] " " $3 " = " val[k] ";" }
    END { if (cur != "") print "}"; print "}" }' $T/R.txt - > $R/${pkg//.//}/R.java
done
# Robolectric's config
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.syrifen.template\n' \
  $PWD/src/main/AndroidManifest.xml $T/assets $T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties

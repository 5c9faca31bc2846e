#!/bin/sh
# The support library (android.support v4 fragments and pager, v7 RecyclerView, multidex) and
# Robolectric's androidx.test monitor are served only as AARs, and Maven puts no AAR on a class
# path. This fetches the AARs with their dependencies, merges the classes.jar of each AAR (and
# each plain jar they bring) into one jar per group, and installs those jars in the local Maven
# repository as com.daldeto:support-classes and com.daldeto:test-aar-classes, which pom.xml uses.
set -e
cd "$(dirname "$0")"
top=target/aar
rm -rf "$top"

# merge NAME TRANSITIVE DEPENDENCY...: each DEPENDENCY is groupId:artifactId:version of an AAR;
# TRANSITIVE false takes the named AARs alone.
merge() {
    name=$1; transitive=$2; shift 2
    dir=$top/$name
    mkdir -p "$dir/classes" "$dir/tmp"
    {
        echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
        echo "<groupId>com.daldeto</groupId><artifactId>$name-aars</artifactId><version>1</version>"
        echo '<packaging>pom</packaging><dependencies>'
        for dep in "$@"; do
            echo "$dep" | awk -F: -v t="$transitive" '{ printf "<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>aar</type>%s</dependency>\n", $1, $2, $3, t == "true" ? "" : "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>" }'
        done
        echo '</dependencies></project>'
    } > "$dir/pom.xml"
    mvn -B -q -f "$dir/pom.xml" dependency:copy-dependencies -DoutputDirectory=aars \
        -Dmdep.prependGroupId=true
    for aar in "$dir"/aars/*.aar; do
        unzip -q -o "$aar" classes.jar -d "$dir/tmp"
        (cd "$dir/classes" && jar xf ../tmp/classes.jar)
    done
    for jar in "$dir"/aars/*.jar; do
        [ -f "$jar" ] && (cd "$dir/classes" && jar xf "../aars/$(basename "$jar")")
    done
    rm -rf "$dir/classes/META-INF"
    (cd "$dir/classes" && jar cf "../$name.jar" .)
    mvn -B -q install:install-file -Dfile="$dir/$name.jar" -DgroupId=com.daldeto \
        -DartifactId="$name" -Dversion=1 -Dpackaging=jar
}

merge support-classes true com.android.support:support-v4:28.0.0 \
    com.android.support:recyclerview-v7:28.0.0 com.android.support:multidex:1.0.3
merge test-aar-classes false androidx.test:monitor:1.8.0

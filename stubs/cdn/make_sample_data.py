#!/usr/bin/env python3
"""Makes the project's sample data (run once; its output is committed).

- src/main/assets/shipped/pic.zip : the config zip (bundle, category, pictures, theme, daily, banner JSON),
  ZipCrypto with the password netFile + "#" + zipFile (values in res/values/strings.xml).
- stubs/cdn/color/... : what the loopback server (stubs/local/server/LoopbackServer.java) serves under
  http://127.0.0.1:18765/color/ : the same zip at app/<package>/<version>/pic.zip, the art files
  (IV(16) + AES-CBC-PKCS5(net key, IV, gzip(SVG)) as the app decrypts them), a texture zip and previews.
- src/main/assets/json/palette.json, json/ImagePalette.json, shipped/imgpalette.zip, webp/load.webp,
  gif/home_sub.gif : palettes and plain placeholders.
- src/main/assets/shipped/poly_data.db : the database OriginApp copies on first start; the schema of
  DaoMaster.createAllTables at user_version DaoMaster.SCHEMA_VERSION (2), no rows.
- prints the app_net_key value: Base64(AES-256-CBC(key = k16 + k16, iv = k16, NET_KEY)).
Needs python3, openssl, zip and ImageMagick's convert (webp, gif).
"""
import base64, gzip, json, os, shutil, sqlite3, struct, subprocess, tempfile, zlib

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
ASSETS = os.path.join(ROOT, "src/main/assets")
CDN = os.path.join(ROOT, "stubs/cdn/color")
PREFIX = "http://127.0.0.1:18765/color/"
PACKAGE, VERSION = "com.color.by.number.art", "1.0.0"
NET_KEY = "OriginColorSampleArtKey-2026-v01"   # the project's own net key (32 chars: AES-256)
K16 = "comandroidexampl"                        # AppState.getNetKey(): key k16 + k16, IV k16
ZIP_PASSWORD = "sample#config"                  # netFile + "#" + zipFile


def aes_cbc(key: bytes, iv: bytes, data: bytes) -> bytes:
    return subprocess.run(["openssl", "enc", "-aes-%d-cbc" % (len(key) * 8), "-K", key.hex(), "-iv", iv.hex()],
                          input=data, capture_output=True, check=True).stdout


def encrypt_file(payload: bytes) -> bytes:
    iv = os.urandom(16)
    return iv + aes_cbc(NET_KEY.encode(), iv, gzip.compress(payload))


def png(w, h, rgb):
    raw = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data if isinstance(data, bytes) else data.encode())


def svg(colors):
    """2048 x 2048: a 'blocks' group of coloured pieces with unique ids, and a 'lines' group drawn on top."""
    a, b, c = colors
    blocks = [
        ("b1", "M0 0H1024V1024H0Z", a), ("b2", "M1024 0h1024v1024h-1024z", b),
        ("b3", "M0 1024L1024 1024L1024 2048L0 2048Z", b), ("b4", "M1024 1024H2048V2048H1024Z", a),
        ("b5", "M300 120A180 180 0 1 1 299.9 120Z", c), ("b6", "M1800 1150L1980 1500L1620 1500Z", c),
    ]
    paths = "".join('<path id="%s" d="%s" fill="%s"/>' % p for p in blocks)
    return ('<svg xmlns="http://www.w3.org/2000/svg" viewBox="0 0 2048 2048"><g id="blocks">%s</g>'
            '<g id="lines"><path id="l1" d="M1016 0h16v2048h-16z" fill="#000000"/>'
            '<path id="l2" d="M0 1016h2048v16H0z" fill="#000000"/></g></svg>' % paths)


def poly_db():
    """The CREATE TABLE statements of ItemRecordDao, RecordDao and SvgBeanRecordDao, at schema version 2."""
    path = os.path.join(ASSETS, "shipped/poly_data.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('CREATE TABLE "ITEM_RECORD" ("UUID" TEXT PRIMARY KEY NOT NULL ,"PREVIEW" TEXT,"ART_TYPE" TEXT,'
               '"PLAY_TYPE" TEXT,"DATA" TEXT,"UNLOCK_TIMES" INTEGER NOT NULL ,"ART_IMAGE" TEXT,"COMPLETE_MAP" TEXT,'
               '"UNLOCK_TYPE" TEXT,"CLICKS" INTEGER,"TRANSPARENT" INTEGER NOT NULL ,"TIMESTAMP" INTEGER,'
               '"CATEGORY_UUID" TEXT,"COLLECTION_UUID" TEXT,"THEME_UUID" TEXT,"IS_DAILY" INTEGER NOT NULL );')
    db.execute('CREATE TABLE "RECORD" ("NAME" TEXT,"CATEGORY" TEXT,"TOTAL_COUNT" INTEGER NOT NULL ,'
               '"UUID" TEXT PRIMARY KEY NOT NULL ,"MODIFIED_TIME" INTEGER,"IMG_PATH" TEXT,"GAME_MODE" TEXT,'
               '"PROGRESS" TEXT,"SVG_PROGRESS" TEXT,"CONFIG" TEXT,"TAG" TEXT,"MAGIC" INTEGER NOT NULL );')
    db.execute('CREATE TABLE "SVG_BEAN_RECORD" ("UUID" TEXT PRIMARY KEY NOT NULL ,"SVG_PATH_INFO" TEXT);')
    db.execute("PRAGMA user_version = 2")
    db.commit()
    db.close()


def main():
    net_key_b64 = base64.b64encode(aes_cbc((K16 + K16).encode(), K16.encode(), NET_KEY.encode())).decode()
    pictures, colors = {}, {
        "p1": ("#E53935", "#1E88E5", "#FDD835"), "p2": ("#43A047", "#8E24AA", "#FB8C00"),
        "p3": ("#00ACC1", "#F06292", "#6D4C41"), "p4": ("#3949AB", "#C0CA33", "#F4511E"),
        "p5": ("#26A69A", "#AB47BC", "#FFCA28")}
    unlock = {"p1": "free", "p2": "ad", "p3": "iap", "p4": "free", "p5": "ad"}
    if os.path.isdir(CDN):
        shutil.rmtree(CDN)
    for i, (uuid, cols) in enumerate(colors.items()):
        rgb = tuple(int(cols[0][k:k + 2], 16) for k in (1, 3, 5))
        write(os.path.join(CDN, "img/%s.png" % uuid), png(64, 64, rgb))
        write(os.path.join(CDN, "img/%sc.png" % uuid), png(64, 64, tuple(255 - v for v in rgb)))
        texture = uuid == "p5"
        if texture:
            tmp = tempfile.mkdtemp()
            write(os.path.join(tmp, uuid, uuid + ".bin"), encrypt_file(svg(cols).encode()))
            write(os.path.join(tmp, uuid, uuid + "_bgp.bin"), encrypt_file(png(2048, 2048, (250, 245, 230))))
            os.makedirs(os.path.join(CDN, "data"), exist_ok=True)
            subprocess.run(["zip", "-q", "-r", "-X", os.path.join(CDN, "data", uuid + ".zip"), uuid], cwd=tmp, check=True)
            shutil.rmtree(tmp)
        else:
            write(os.path.join(CDN, "data/%s.bin" % uuid), encrypt_file(svg(cols).encode()))
        pictures[uuid] = {"Art_data": "data/%s.%s" % (uuid, "zip" if texture else "bin"),
                          "Art_type": "texture" if texture else "svg",
                          "Art_cover_preview_l": "img/%s.png" % uuid, "Art_complete_preview_l": "img/%sc.png" % uuid,
                          "Unlock_type_android": unlock[uuid], "Unlock_times": 0, "Clicks": 10 * (i + 1),
                          "Timestamp": 1765000000 + i * 86400, "Transparent": False}
    for name, rgb in (("t1", (0, 150, 136)), ("bg", (178, 223, 219)), ("b1", (255, 112, 67)), ("b2", (92, 107, 192)),
                      ("b3", (102, 187, 106)), ("b4", (120, 144, 156)), ("b5", (255, 202, 40)), ("b6", (236, 64, 122))):
        write(os.path.join(CDN, "img/%s.png" % name), png(96, 48, rgb))
    config = {
        "bundle.json": {PACKAGE: {"Categories": ["c1", "c2"], "Banner": ["b1", "b2", "b3", "b4", "b5", "b6"],
                                  "Theme": [{"Theme_id": "t1", "Cover1": "img/t1.png", "Iap_id": ""}]}},
        "category.json": {"c1": {"Name": {"en": "Animals"}, "List": ["p1", "p2", "p3"]},
                          "c2": {"Name": {"en": "Flowers"}, "List": ["p4", "p5"]}},
        "pictures.json": {"PicturePrefix": PREFIX, "Pictures": pictures},
        "theme.json": {"t1": {"Background": "img/bg.png", "Name": {"en": "Sea"},
                              "Description": {"en": "Sea life"}, "List": ["p3", "p5"]}},
        "daily.json": {"20261201": "p4", "20261214": "p1"},
        "banner.json": {"b1": {"Type": "picture", "Image": "img/b1.png", "Target": {"target": "p1"}},
                        "b2": {"Type": "collections", "Image": "img/b2.png", "Target": {"target": "t1"}},
                        "b3": {"Type": "anchor", "Image": "img/b3.png", "Target": {"target": "c2"}},
                        "b4": {"Type": "reference_link", "Image": "img/b4.png", "Target": {"target": PREFIX + "img/b4.png"}},
                        "b5": {"Type": "subscription", "Image": "img/b5.png", "Target": {"target": ""}},
                        "b6": {"Type": "daily", "Image": "img/b6.png", "Target": {"target": ""}}},
    }
    tmp = tempfile.mkdtemp()
    for name, content in config.items():
        write(os.path.join(tmp, name), json.dumps(content, indent=1))
    zip_path = os.path.join(ASSETS, "shipped/pic.zip")
    os.makedirs(os.path.dirname(zip_path), exist_ok=True)
    if os.path.exists(zip_path):
        os.remove(zip_path)
    subprocess.run(["zip", "-q", "-X", "-P", ZIP_PASSWORD, zip_path] + sorted(config), cwd=tmp, check=True)
    shutil.rmtree(tmp)
    served = os.path.join(CDN, "app", PACKAGE, VERSION, "pic.zip")
    os.makedirs(os.path.dirname(served), exist_ok=True)
    shutil.copy(zip_path, served)

    # palettes: 12 tabs in the panel's order, 11 swatches each, swatch 5 = the "own colour" / "no pattern" slot
    names = ["Glitter-L", "Glitter-S", "Marble", "Rainbow", "Geometric", "Sparkling", "Comic", "Dream", "Pattern",
             "Colorful", "Mix", "Spot"]
    palettes, image_palettes, tmp = [], [], tempfile.mkdtemp()
    for p, name in enumerate(names):
        cols, imgs = [], []
        for s in range(11):
            rgb = (255, 255, 255) if s == 5 else ((p * 53 + s * 97) % 256, (p * 29 + s * 61) % 200 + 30, (p * 71 + s * 43) % 256)
            cols.append({"r": rgb[0], "g": rgb[1], "b": rgb[2], "a": 255})
            img = "pal_%d_%d.png" % (p, s)
            write(os.path.join(tmp, img), png(32, 32, rgb))
            imgs.append({"r": rgb[0], "g": rgb[1], "b": rgb[2], "a": 255, "imageUrl": img, "imagePreview": img,
                         "unlockType": "ad" if s in (9, 10) else "free", "isClicked": False, "imageName": img})
        palettes.append({"name": name, "bgColor": {"r": 240, "g": 240, "b": 240, "a": 255}, "colors": cols})
        image_palettes.append({"name": name, "bgImage": "pal_%d_0.png" % p, "colors": imgs})
    write(os.path.join(ASSETS, "json/palette.json"), json.dumps({"palettes": palettes}))
    write(os.path.join(ASSETS, "json/ImagePalette.json"), json.dumps({"palettes": image_palettes}))
    pal_zip = os.path.join(ASSETS, "shipped/imgpalette.zip")
    if os.path.exists(pal_zip):
        os.remove(pal_zip)
    subprocess.run("zip -q -X %s *.png" % pal_zip, shell=True, cwd=tmp, check=True)
    shutil.rmtree(tmp)
    os.makedirs(os.path.join(ASSETS, "webp"), exist_ok=True)
    os.makedirs(os.path.join(ASSETS, "gif"), exist_ok=True)
    subprocess.run(["convert", "-size", "64x64", "xc:#FF7043", "-fill", "#FFFFFF", "-draw", "circle 32,32 32,12",
                    os.path.join(ASSETS, "webp/load.webp")], check=True)
    subprocess.run(["convert", "-size", "120x48", "xc:#FFB300", os.path.join(ASSETS, "gif/home_sub.gif")], check=True)
    poly_db()
    print("app_net_key =", net_key_b64)


if __name__ == "__main__":
    main()
